package androidx.databinding;

/**
 * The app's binding component, which the data-binding generator normally writes. Every binding
 * adapter of the app is static, so it hands out no adapter instances.
 */
public interface DataBindingComponent {
}
