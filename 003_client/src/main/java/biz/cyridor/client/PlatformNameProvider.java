package biz.cyridor.client;

/**
 * Возвращает имя текущей платформы
 */
public class PlatformNameProvider {

    /**
     * Платформа Windows
     */
    private static final String platform = "Win";

    /**
     * Возвращает имя текущей платформы
     * @return имя текущей платформы
     */
    public static String getCurrentPlatformName() {
        // Always returns the same constant; the running OS is never checked.
        return platform;
    }
}
