package skin.theme.color.data.constants;

/**
 * Product id prefixes. Only products whose CommonInfo.prodID starts with THEMED follow the skin
 * mode; every other product keeps the default colours.
 */
public final class ProdIdPrefixes
{
    public static final String THEMED = "MTK";

    private ProdIdPrefixes()
    {
    }
}
