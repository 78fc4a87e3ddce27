package tv.pelbevex.icntvplayersdk.been;

import java.util.List;

/**
 * One ad of an ad space: its ids, extension string ("key:value|..."), position and materials.
 */
public class PlayerAdInfo {
    public String m_mid;
    public String m_aid;
    public String m_ext;
    public String m_pos;
    public List<MaterialInfo> m_material;
}
