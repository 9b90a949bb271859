/* Stand-in for the server-environment switcher (com.galdetix.env): the app runs on the one configured
 * environment, "online"; nothing switches it. */
package com.galdetix.env.repository.model;

public class DTOBaseModel {
    public static boolean isValidate(DTOBaseModel model) {
        return model != null;
    }
}
