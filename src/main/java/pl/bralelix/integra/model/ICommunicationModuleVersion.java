/*
 * Abstraction exposing only an integer number through getNumber(); implementations decide its
 * meaning.
 */
package pl.bralelix.integra.model;

public interface ICommunicationModuleVersion {

    int getNumber();
}
