/*
 * Picks CDN and web-service root URLs for the development, test or production host, based on a
 * build mode read once, when the class loads, from the app's "server_mode" metadata.
 */
package lvbu.wang.spain.lvbuforeignmobile.engine;

import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;
import lvbu.wang.spain.lvbuforeignmobile.util.UnitFormatter;

public class ServerConfig {
    /**
     * Enum.valueOf needs exactly DEBUG, TEST or RELEASE or it throws during class loading;
     * BaseApplication.getInstance() must already be set when this class is first used.
     */
    public static Mode mode = Mode.valueOf(UnitFormatter.getMetaValue(BaseApplication.getInstance(), "server_mode"));

    public enum Mode {
        DEBUG,
        TEST,
        RELEASE
    }

    public static String getCDNServerRoot() {
        if (ServerConfig.mode == Mode.DEBUG) {
            return "http://cdn.dev-server.example/";
        }
        if (ServerConfig.mode == Mode.TEST) {
            return "http://cdn.test-server.example/";
        }
        // RELEASE, and any mode other than DEBUG or TEST, falls through to the production root.
        return "http://cdn.prod-server.example/";
    }

    /**
     * Returns the test host whatever the mode is.
     */
    public static String getWsRootTest() {
        return "http://wsbt.test-server.example/";
    }

    public static String getWsServerRoot() {
        if (ServerConfig.mode == Mode.DEBUG) {
            return "http://wsbt.dev-server.example/";
        }
        if (ServerConfig.mode == Mode.TEST) {
            return "http://wsbt.test-server.example/";
        }
        return "http://wsbt.prod-server.example/";
    }
}
