package lib.list.expandable.model;

import java.util.List;

/**
 * A parent row of a SectionedAdapter (com.drateto.widget.object): the rows shown under it, or
 * null when it has none.
 */
public interface ListItem {
    List<?> getChildList();
}
