package android.databinding;

/**
 * The binding component type that the runtime and the binding classes name; no layout here uses
 * instance binding adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
