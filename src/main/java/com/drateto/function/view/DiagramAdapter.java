/*
 * Turns a list of diagram items, each of which may hold alert children, into a sectioned
 * RecyclerView, with an optional ad banner row first and a footer row last. Parent rows are bound
 * through ItemHolder and alert rows through AlertHolder. Clicks and alert edits from those holders
 * come back through their listener interfaces and are passed to a DataEventListener as numbered
 * events. Each event carries a Bundle whose item position drops by one when a header exists.
 * collectDelayTags and replaceData fill savedState and hasSavedState, which the holders read at
 * creation and bind time.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.drateto.function.LayoutRes;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.object.SectionedAdapter;
import app.calnodex.NetworkManager;
import lib.list.expandable.model.ListItem;

import java.util.ArrayList;
import java.util.List;

public class DiagramAdapter extends
    SectionedAdapter<ItemHolder, AlertHolder>
    implements ItemHolder.ItemListener, AlertHolder.AlertListener {

	private LayoutInflater inflater;

	private Activity activity;

	private int itemHeight;

	private boolean hasHeader;
    private com.google.android.gms.ads.AdRequest adRequest;

    private String sourceTag;
    /**
     * Passed as-is to every item bind, and null until setExpandedFlags is called.
     */
    private ArrayList<Boolean> expandedFlags;
    private boolean showDelayTag = true;
    private boolean hasSavedState = false;
    /**
     * Maps a symbol code to true for each symbol the NetworkManager reports as disabled; each
     * diagram row's holder gets this bundle when it is created.
     */
    private Bundle savedState;
    private DataEventListener listener;

	public DiagramAdapter(Activity context, List<? extends ListItem> data,
                          String sourceTag, int itemHeight,
                          DataEventListener listener,
                          Bundle savedState) {
	    super(data);
		inflater = LayoutInflater.from(context);
		this.activity = context;
        this.sourceTag = sourceTag;
        this.itemHeight = itemHeight;
        this.savedState = savedState;
        this.listener = listener;
	}

	@Override
	public void onBindItemViewHolder(ItemHolder holder, int sectionIndex,
			ListItem item) {

	}

    @Override
    public void bindItemWithPayloads(ItemHolder holder, int sectionIndex,
                                                ListItem item, List<Object> payloads) {
        DiagramItem diagramItem = (DiagramItem) item;

        // A non-empty payload list is a partial update, so only bindPayload runs and the header
        // and footer checks are skipped.
        if (payloads.size() > 0) {
            holder.bindPayload(diagramItem);
        } else {
            // indexOf finds the parent by equals within the parent list, so this index counts no
            // child rows; with hasHeader the header sits at 0 and the footer is always the last
            // parent.
            int currentItemIndex = getParentList().indexOf(item);
            if (hasHeader && currentItemIndex == 0) {
                // Skipping while a load is in progress avoids starting a second request on the
                // same banner.
                if (!holder.adBanner.isLoading()) {
                    holder.adBanner.loadAd(adRequest);
                }
            } else if (currentItemIndex == getParentList().size() - 1) {
                holder.bindFooter(hasSavedState);
            } else {
                holder.bind(diagramItem, sourceTag, currentItemIndex, showDelayTag, expandedFlags);
            }
        }
    }

	@Override
	public void onBindChildPosition(AlertHolder holder, int position, Object obj) {
        Bundle outBundle = (Bundle) obj;

        List<? extends ListItem> data = getParentList();
        int size = data.size();
        int currentItemIndex = -1;
        // Searches each parent's child list for this Bundle and stops at the first parent that
        // holds it, so childPosition is its index inside that parent's own list, or -1 if no
        // parent holds it.
        for(int j=0; j<size; j++) {
            ListItem item = data.get(j);
            if(item.getChildList() != null &&
                    item.getChildList().contains(obj)) {
                currentItemIndex = item.getChildList().indexOf(obj);
            }
            if(currentItemIndex > -1) {
                break;
            }
        }
        // Written into the child Bundle itself, so the data object keeps this key after binding.
        outBundle.putInt("childPosition", currentItemIndex);
        holder.bind(outBundle);
	}

    @Override
    public void onBindChildPayload(AlertHolder holder,
                                                 int position,
                                                 Object obj,
                                                 List<Object> payloads) {

        Bundle outBundle = (Bundle) obj;

        // Uses the same search as onBindChildPosition; the payloads are ignored and the row is
        // fully rebound.
        List<? extends ListItem> data = getParentList();
        int size = data.size();
        int currentItemIndex = -1;
        for(int j=0; j<size; j++) {
            ListItem item = data.get(j);
            if(item.getChildList() != null &&
                item.getChildList().contains(obj)) {
                currentItemIndex = item.getChildList().indexOf(obj);
            }
            if(currentItemIndex > -1) {
                break;
            }
        }
        outBundle.putInt("childPosition", currentItemIndex);
        holder.bind(outBundle);

    }

	@Override
	public ItemHolder onCreateItemViewHolder(ViewGroup parent,
			int viewType) {
	    View view;

	    // Footer holders get hasSavedState as it stands when the view is created, not when it is
	    // bound.
	    if(viewType == 2) {
	        view = inflater.inflate(LayoutRes.diagram_footer, parent, false);

            return new ItemHolder(view, activity, viewType, hasSavedState);

        } else if (viewType == 3) {
            view = inflater.inflate(LayoutRes.item_finance_list_manager_ad, parent, false);
            ( (AdView) view).setAdUnitId(
                    CommonUtility.getConfigProperties(activity)
                            .getProperty("GOOGLE_AD_FINANCE_LIST_MANAGER_ID")
            );
            return new ItemHolder(view, activity, viewType);
        } else {
            view =
                    inflater.inflate(LayoutRes.item_finance_diagram,
                            parent, false);
            ((RecyclerView.LayoutParams) view.getLayoutParams()).height = itemHeight;
            view.setBackgroundColor(0xff464d4f);
            return new ItemHolder(view, activity, this, savedState);
        }
	}

	@Override
	public AlertHolder onCreateChildViewHolder(ViewGroup parent) {
		View view =
			inflater.inflate(LayoutRes.daigram_item_alert_v2,
					parent, false);
		return new AlertHolder(view, activity, this);
	}

    @Override
    public long getItemId(int position) {
        // The id equals the adapter position, so an id follows the slot rather than the item in
        // it.
        return position;
    }

    public void setHasHeader(boolean hasHeader) {
	    this.hasHeader = hasHeader;
    }

    public void setAdRequest(com.google.android.gms.ads.AdRequest adRequest) {
	    this.adRequest = adRequest;
    }

    // 3: ad header, 2: footer, 0: diagram item, 1: alert child
    @Override
    public int getItemViewType(int position) {
        Object obj = getListItem(position);
        if (obj instanceof ListItem) {

            if(hasHeader) {
                if(position == 0) {
                    return 3;
                }
                // Example: with hasHeader and five entries in itemList, position 0 gives 3,
                // position 4 gives 2, and positions 1 to 3 give 0 when they hold a ListItem; a
                // non-ListItem entry gives 1 before any of these checks.
                if(position == itemList.size()-1) {
                    return 2;
                }
                return 0;
            } else {
                if(position == itemList.size()-1) {
                    return 2;
                }
                return 0;
            }
        } else if (obj == null) {
            // Null entries in the list are rejected rather than given a view type.
            throw new IllegalStateException("Null object added");
        } else {
            return 1;
        }
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setExpandedFlags(ArrayList<Boolean> expandedFlags) {
        this.expandedFlags = expandedFlags;
    }

    public void setShowDelayTag(boolean showDelayTag) {
        this.showDelayTag = showDelayTag;
    }

    public void collectDelayTags() {
	    // The same Bundle is reused, so clearing it drops flags from earlier calls and leaves only
	    // the symbols disabled now.
	    if(savedState == null) {
	        savedState = new Bundle();
        } else {
	        savedState.clear();
        }
        NetworkManager networkManager = NetworkManager.peekInstance();
        int size = getParentList().size();
        for(int i=0; i<size; i++) {
            // Every parent, header and footer included, is cast to DiagramItem; entries whose
            // stkItem is null are skipped.
            STKItem item = ((DiagramItem) getParentList().get(i)).stkItem;
            // When showDelayTag is false nothing is stored, so hasSavedState ends up false.
            if(showDelayTag &&
                item != null &&
                networkManager.isSymbolDisabled(item.code)) {
                savedState.putBoolean(item.code, true);
                ((DiagramItem) getParentList().get(i)).stkItem.isDelayTagShown = false;
            }
        }
        hasSavedState = savedState.size() > 0;
    }

    public void replaceData(List<? extends ListItem> data, Bundle savedState) {
		super.replaceParentList(data);
        // A null bundle keeps the previous savedState and hasSavedState unchanged.
        if(savedState != null) {
            this.savedState = savedState;
            if(savedState.size() > 0) {
                hasSavedState = true;
            } else {
                hasSavedState = false;
            }
        }
        notifyDataSetChanged();
	}

    @Override
    public void onItemImageClick(int position, ImageView image) {
	    if(listener != null) {
            Bundle bundle = new Bundle();
            // Example: with a header, a click at position 3 reports ItemPosition 2, the index
            // without the banner row.
            bundle.putInt("ItemPosition", hasHeader ? position-1 : position);
            listener.onDataEvent(3, bundle, image);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Rows whose stock item carries an error ignore clicks and send no event.
        if(((DiagramItem) getParentList().get(position)).stkItem.error != null) {
            return;
        }

        if(listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("ItemPosition", hasHeader ? position-1 : position);
            listener.onDataEvent(2, bundle, null);
        }
    }

    @Override
    public void onAlertDeleted(int alertIdx, String symbolCode) {
        int size = getParentList().size();
        // Finds the first parent whose stock code equals symbolCode, or -1 if none does.
        int itemPosition = -1;
        for(int i=0; i<size; i++) {
            STKItem item = ((DiagramItem) getParentList().get(i)).stkItem;
            if(item != null && item.code.equals(symbolCode)) {
                itemPosition = i;
                break;
            }
        }

        // Event 4 is sent only when the symbol is found and a listener is set; notifyChildChanged
        // then uses the unshifted parent index.
        if(itemPosition > -1 && listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("ItemPosition", hasHeader ? itemPosition-1 : itemPosition);
            bundle.putInt("AlertPosition", alertIdx);
            listener.onDataEvent(4,
                    bundle,
                    null);

            notifyChildChanged(itemPosition, alertIdx);
        }
    }

    @Override
    public void onAlertChanged(int alertIdx, String symbolCode) {
	    // Unlike onAlertDeleted, the search is skipped entirely when no listener is set, so the
	    // alert row is not refreshed either.
	    if(listener != null) {
            int size = getParentList().size();
            int itemPosition = -1;
            for(int i=0; i<size; i++) {
                STKItem item = ((DiagramItem) getParentList().get(i)).stkItem;
                if(item != null && item.code.equals(symbolCode)) {
                    itemPosition = i;
                    break;
                }
            }

            if(itemPosition > -1) {
                Bundle bundle = new Bundle();
                bundle.putInt("ItemPosition", hasHeader ? itemPosition-1 : itemPosition);
                bundle.putInt("AlertPosition", alertIdx);
                listener.onDataEvent(5,
                        bundle,
                        null);

                notifyChildChanged(itemPosition, alertIdx);
            }
        }
    }
}
