/* Stand-in for the server-environment switcher (com.galdetix.env): the app runs on the one configured
 * environment, "online"; nothing switches it. */
package com.galdetix.env;

/** Settings of the switcher; none are read here. */
public class EnvSwitcherConfig {
}
