package tv.pelbevex.icntvplayersdk.been;

import java.util.List;

/**
 * The ads of one ad space type (before, middle, after, pause, float, ...).
 */
public class PlayerAdInfos {
    public String m_type;
    public List<PlayerAdInfo> m_info;
}
