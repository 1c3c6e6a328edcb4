package skin.theme.color.data.constants;

/**
 * Skin modes stored under "SystemSettingTheme" and kept in CommonInfo; SkinColorUtility picks the
 * colour table from it.
 */
public final class SkinMode
{
    public static final int DEFAULT = 0;
    public static final int ALTERNATE = 1;

    private SkinMode()
    {
    }
}
