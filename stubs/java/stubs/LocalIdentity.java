package stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stands in for the user's account at Facebook and Google: the one local identity that the
 * sign-in stand-ins return. It is read from stubs/identity.properties in the working directory,
 * else from the class path (stubs/identity.properties or identity.properties). Keys: id, name,
 * first_name, last_name, email, gender.
 */
public final class LocalIdentity {

    private static Properties sIdentity;

    private LocalIdentity() {
    }

    public static synchronized String get(String key) {
        if (sIdentity == null) {
            sIdentity = load();
        }
        return sIdentity.getProperty(key, "");
    }

    /** The identity as Facebook's "me" request answers it. */
    public static JSONObject toJson() {
        JSONObject me = new JSONObject();
        try {
            for (String key : new String[]{"id", "name", "first_name", "last_name", "email", "gender"}) {
                me.put(key, get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }

    private static Properties load() {
        Properties identity = new Properties();
        File file = new File("stubs", "identity.properties");
        try (InputStream in = file.isFile() ? new FileInputStream(file) : fromClassPath()) {
            if (in == null) {
                throw new IllegalStateException("stubs/identity.properties not found");
            }
            identity.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("stubs/identity.properties: " + e, e);
        }
        return identity;
    }

    private static InputStream fromClassPath() {
        InputStream in = LocalIdentity.class.getResourceAsStream("/stubs/identity.properties");
        return in != null ? in : LocalIdentity.class.getResourceAsStream("/identity.properties");
    }
}
