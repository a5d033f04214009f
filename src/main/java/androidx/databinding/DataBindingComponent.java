package androidx.databinding;

/**
 * The component interface that bindings and DataBindingUtil take. The app declares no binding
 * adapter that needs an instance, so it has no getters.
 */
public interface DataBindingComponent {
}
