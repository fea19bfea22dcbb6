package androidx.databinding;

/**
 * Supplies instance binding adapters to the binding classes. The app declares no instance binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
