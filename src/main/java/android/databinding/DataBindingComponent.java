package android.databinding;

/**
 * The binding component the data binding compiler would generate; the app's bindings use no adapters.
 */
public interface DataBindingComponent {
}
