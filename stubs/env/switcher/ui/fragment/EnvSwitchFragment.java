/* Stand-in for the server-environment switcher (com.galdetix.env): the app runs on the one configured
 * environment, "online"; nothing switches it. */
package env.switcher.ui.fragment;

import androidx.fragment.app.Fragment;

/** The switcher's page; with a single environment there is nothing to choose. */
public class EnvSwitchFragment extends Fragment {
}
