/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime), which no registry serves:
 * the component a binding may be given; this project's bindings use no binding adapters, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
