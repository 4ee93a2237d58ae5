/*
 * Empty common superclass for the status fragments that adds nothing to the androidx Fragment.
 */
package app.status;

public class StatusFragmentBase extends androidx.fragment.app.Fragment {
}
