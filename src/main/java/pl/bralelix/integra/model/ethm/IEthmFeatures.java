package pl.bralelix.integra.model.ethm;

/**
 * Funkcjonalności czy parametry specyficzne dla modułów ETHM 
 */
public interface IEthmFeatures {

    /**
     * Czy moduł jest starym modułem (v1.04 lub mniejszy)
     */
    boolean isOldModule();
}
