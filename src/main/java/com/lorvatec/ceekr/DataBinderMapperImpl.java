/*
 * Tells the data binding library which binding class to build for each of this module's twelve
 * layouts, and converts between layout tags, layout ids and variable ids. getDataBinder turns an
 * R.layout id into a small internal constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the
 * root view's tag against the expected "layout/<name>_0" string before constructing the paired
 * binding class. getLayoutId goes the other way through LayoutTags, and convertBrIdToString reads
 * BrNames. collectDependencies adds the base adapters library's mapper so that layouts outside
 * this table are covered too. The three tables must stay in step: a layout added to one needs its
 * entry in the others and a case in the switch.
 */
package com.lorvatec.ceekr;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.lorvatec.ceekr.databinding.ContactFormBindingImpl;
import com.lorvatec.ceekr.databinding.ContactOverviewBindingImpl;
import com.lorvatec.ceekr.databinding.DiscoverBinding;
import com.lorvatec.ceekr.databinding.DiscoverItemBindingImpl;
import com.lorvatec.ceekr.databinding.PortalDetailBindingImpl;
import com.lorvatec.ceekr.databinding.PortalOverviewBindingImpl;
import com.lorvatec.ceekr.databinding.PortalOverviewItemBindingImpl;
import com.lorvatec.ceekr.databinding.PortalServiceBindingImpl;
import com.lorvatec.ceekr.databinding.PortalServiceOverviewBindingImpl;
import com.lorvatec.ceekr.databinding.PortalSocialBindingImpl;
import com.lorvatec.ceekr.databinding.ServiceOverviewBindingImpl;
import com.lorvatec.ceekr.databinding.SimilarPortalBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is
   * reserved to mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYDISCOVER2 = 1;

  private static final int LAYOUT_ACTIVITYPORTAL = 2;

  private static final int LAYOUT_ACTIVITYPORTALMESSAGING = 3;

  private static final int LAYOUT_FRAGMENTPORTALOVERVIEWABOUT = 4;

  private static final int LAYOUT_FRAGMENTPORTALOVERVIEWCONTACT = 5;

  private static final int LAYOUT_FRAGMENTPORTALOVERVIEWSERVICES = 6;

  private static final int LAYOUT_ITEMDISCOVERCARD = 7;

  private static final int LAYOUT_ITEMPORTALOVERVIEW = 8;

  private static final int LAYOUT_ITEMPORTALSERVICESANDREQUEST = 9;

  private static final int LAYOUT_ITEMPORTALSERVICESOFFERED = 10;

  private static final int LAYOUT_ITEMPORTALSHARE = 11;

  private static final int LAYOUT_ITEMSIMILARPORTALS = 12;

  /**
   * Capacity 12 matches the twelve entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_discover2, LAYOUT_ACTIVITYDISCOVER2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_portal, LAYOUT_ACTIVITYPORTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_portal_messaging, LAYOUT_ACTIVITYPORTALMESSAGING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_portal_overview_about, LAYOUT_FRAGMENTPORTALOVERVIEWABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_portal_overview_contact, LAYOUT_FRAGMENTPORTALOVERVIEWCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_portal_overview_services, LAYOUT_FRAGMENTPORTALOVERVIEWSERVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_discover_card, LAYOUT_ITEMDISCOVERCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_portal_overview, LAYOUT_ITEMPORTALOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_portal_services_and_request, LAYOUT_ITEMPORTALSERVICESANDREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_portal_services_offered, LAYOUT_ITEMPORTALSERVICESOFFERED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_portal_share, LAYOUT_ITEMPORTALSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_similar_portals, LAYOUT_ITEMSIMILARPORTALS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.item_discover_card maps to 7. If the root tag is
    // "layout/item_discover_card_0", a DiscoverItemBindingImpl is returned. An R.layout id not in
    // the table maps to 0 and skips straight to the final null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag identifies which layout variant was inflated, so a view inflated without its
      // layout tag is rejected before any binding is built.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Binding class names do not follow layout names (activity_portal_messaging gets
      // ContactFormBindingImpl, activity_discover2 gets DiscoverBinding), so this switch is the
      // only place each pairing is written down. A known layout whose tag differs from the
      // expected string throws and reports the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDISCOVER2: {
          if("layout/activity_discover2_0".equals(tag)) {
            return new DiscoverBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_discover2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPORTAL: {
          if("layout/activity_portal_0".equals(tag)) {
            return new PortalDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_portal is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPORTALMESSAGING: {
          if("layout/activity_portal_messaging_0".equals(tag)) {
            return new ContactFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_portal_messaging is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPORTALOVERVIEWABOUT: {
          if("layout/fragment_portal_overview_about_0".equals(tag)) {
            return new PortalOverviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_portal_overview_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPORTALOVERVIEWCONTACT: {
          if("layout/fragment_portal_overview_contact_0".equals(tag)) {
            return new ContactOverviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_portal_overview_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPORTALOVERVIEWSERVICES: {
          if("layout/fragment_portal_overview_services_0".equals(tag)) {
            return new ServiceOverviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_portal_overview_services is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDISCOVERCARD: {
          if("layout/item_discover_card_0".equals(tag)) {
            return new DiscoverItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_discover_card is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPORTALOVERVIEW: {
          if("layout/item_portal_overview_0".equals(tag)) {
            return new PortalOverviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_portal_overview is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPORTALSERVICESANDREQUEST: {
          if("layout/item_portal_services_and_request_0".equals(tag)) {
            return new PortalServiceBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_portal_services_and_request is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPORTALSERVICESOFFERED: {
          if("layout/item_portal_services_offered_0".equals(tag)) {
            return new PortalServiceOverviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_portal_services_offered is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPORTALSHARE: {
          if("layout/item_portal_share_0".equals(tag)) {
            return new PortalSocialBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_portal_share is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSIMILARPORTALS: {
          if("layout/item_similar_portals_0".equals(tag)) {
            return new SimilarPortalBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_similar_portals is invalid. Received: " + tag);
        }
      }
    }
    // Null here means this mapper does not handle the layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array is answered with null before any lookup, so views[0] is never read
    // from an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here has a case, so for a known layout id this method checks the first view's
      // tag and then always returns null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0. The null check on tmpVal avoids unboxing a missing entry,
    // which would throw NullPointerException.
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = LayoutTags.tags.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get returns null for any id outside 0 to 17.
    return BrNames.names.get(id);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
     // The list holds exactly one mapper, the base adapters library's, which covers layouts this
     // class does not list.
     ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
     result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
     return result;
  }

  private static class LayoutTags {
    /**
     * Inverse of INTERNAL_LAYOUT_ID_LOOKUP keyed by tag. The strings must match exactly those
     * compared in getDataBinder, or getLayoutId and getDataBinder disagree on a layout.
     */
    private static final HashMap<String, Integer> tags = new HashMap<String, Integer>(12);

    static {
      tags.put("layout/activity_discover2_0", R.layout.activity_discover2);
      tags.put("layout/activity_portal_0", R.layout.activity_portal);
      tags.put("layout/activity_portal_messaging_0", R.layout.activity_portal_messaging);
      tags.put("layout/fragment_portal_overview_about_0", R.layout.fragment_portal_overview_about);
      tags.put("layout/fragment_portal_overview_contact_0", R.layout.fragment_portal_overview_contact);
      tags.put("layout/fragment_portal_overview_services_0", R.layout.fragment_portal_overview_services);
      tags.put("layout/item_discover_card_0", R.layout.item_discover_card);
      tags.put("layout/item_portal_overview_0", R.layout.item_portal_overview);
      tags.put("layout/item_portal_services_and_request_0", R.layout.item_portal_services_and_request);
      tags.put("layout/item_portal_services_offered_0", R.layout.item_portal_services_offered);
      tags.put("layout/item_portal_share_0", R.layout.item_portal_share);
      tags.put("layout/item_similar_portals_0", R.layout.item_similar_portals);
    }
  }
  private static class BrNames {
    /**
     * Ids run consecutively from 0 ("_all") to 17, and the capacity 18 matches the entry count.
     * After 0, the names follow ASCII order, with capitalised names before lowercase ones.
     */
    private static final SparseArray<String> names = new SparseArray<String>(18);

    static {
      names.put(0, "_all");
      names.put(1, "BasicInfo");
      names.put(2, "ContactFragment");
      names.put(3, "ContactOverview");
      names.put(4, "DiscoverItem");
      names.put(5, "PortalDetail");
      names.put(6, "PortalOverview");
      names.put(7, "PortalService");
      names.put(8, "PortalServices");
      names.put(9, "PortalViewModel");
      names.put(10, "RequestRole");
      names.put(11, "ServiceOffered");
      names.put(12, "ServicesOverview");
      names.put(13, "SimilarPortal");
      names.put(14, "Social");
      names.put(15, "ViewHolder");
      names.put(16, "activity");
      names.put(17, "isFollowed");
    }
  }
}
