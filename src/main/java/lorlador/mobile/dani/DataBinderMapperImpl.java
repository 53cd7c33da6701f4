/*
 * Resolves the app's layout resources to their binding classes for the android.databinding
 * DataBinderMapper contract. A layout resource id first goes through INTERNAL_LAYOUT_ID_LOOKUP to
 * an internal id from 1 to 32. The switch in the single-view getDataBinder then checks the root
 * view's tag against the one tag string expected for that layout before it builds the matching
 * binding. getLayoutId runs the reverse path, turning such a tag back into a layout resource id
 * through InnerLayoutIdLookup, while convertBrIdToString names bindable property ids through
 * InnerBrLookup. All tables are static, filled once in static initializers and never changed
 * afterwards, so the methods can be called in any order.
 */
package lorlador.mobile.dani;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import lorlador.mobile.dani.databinding.ActivityChangePasswordBindingImpl;
import lorlador.mobile.dani.databinding.ActivityCompleteProfileBindingImpl;
import lorlador.mobile.dani.databinding.ActivityForgetPasswordBindingImpl;
import lorlador.mobile.dani.databinding.ActivitySigninSignupBindingImpl;
import lorlador.mobile.dani.databinding.ActivitySubscriptionBindingImpl;
import lorlador.mobile.dani.databinding.ActivitySwitchUserBindingImpl;
import lorlador.mobile.dani.databinding.BookPageStartBindingImpl;
import lorlador.mobile.dani.databinding.DialogAddChildBindingImpl;
import lorlador.mobile.dani.databinding.DialogAvatarsBindingImpl;
import lorlador.mobile.dani.databinding.DialogGetPasswordBindingImpl;
import lorlador.mobile.dani.databinding.DialogPreferencesBindingImpl;
import lorlador.mobile.dani.databinding.DialogPurchaseBookBindingImpl;
import lorlador.mobile.dani.databinding.DialogSimpleBindingImpl;
import lorlador.mobile.dani.databinding.DialogSubscriptionBindingImpl;
import lorlador.mobile.dani.databinding.FragmentChampionsBindingImpl;
import lorlador.mobile.dani.databinding.FragmentGamificationBindingImpl;
import lorlador.mobile.dani.databinding.FragmentLeaderBoardBindingImpl;
import lorlador.mobile.dani.databinding.FragmentMyCoinsBindingImpl;
import lorlador.mobile.dani.databinding.FragmentProfileDetailsBindingImpl;
import lorlador.mobile.dani.databinding.FragmentSearchBindingImpl;
import lorlador.mobile.dani.databinding.FragmentSigninBindingImpl;
import lorlador.mobile.dani.databinding.FragmentSignupBindingImpl;
import lorlador.mobile.dani.databinding.FragmentSignupStep1BindingImpl;
import lorlador.mobile.dani.databinding.FragmentSignupStep2BindingImpl;
import lorlador.mobile.dani.databinding.FragmentSignupStep3BindingImpl;
import lorlador.mobile.dani.databinding.FragmentSubscriptionBindingImpl;
import lorlador.mobile.dani.databinding.ListItemAgeBindingImpl;
import lorlador.mobile.dani.databinding.ListItemBookTagBindingImpl;
import lorlador.mobile.dani.databinding.ListItemChampionBindingImpl;
import lorlador.mobile.dani.databinding.ListItemVerticalBookListBindingImpl;
import lorlador.mobile.dani.databinding.ListItemVerticalReadBookLogsBindingImpl;
import lorlador.mobile.dani.databinding.ListItemVerticalReadBookLogsTimeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, and every method reads only the static tables, so one instance can
 * serve any number of lookups.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 to 32 with no gaps, and none is 0, because SparseIntArray.get returns
   * 0 for a missing key and getDataBinder treats 0 as an unknown layout. A new layout needs the
   * next free number, an entry in INTERNAL_LAYOUT_ID_LOOKUP, a switch case and a tag in
   * InnerLayoutIdLookup, or the tables fall out of step.
   */
  private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 1;

  private static final int LAYOUT_ACTIVITYCOMPLETEPROFILE = 2;

  private static final int LAYOUT_ACTIVITYFORGETPASSWORD = 3;

  private static final int LAYOUT_ACTIVITYSIGNINSIGNUP = 4;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTION = 5;

  private static final int LAYOUT_ACTIVITYSWITCHUSER = 6;

  private static final int LAYOUT_BOOKPAGESTART = 7;

  private static final int LAYOUT_DIALOGADDCHILD = 8;

  private static final int LAYOUT_DIALOGAVATARS = 9;

  private static final int LAYOUT_DIALOGGETPASSWORD = 10;

  private static final int LAYOUT_DIALOGPREFERENCES = 11;

  private static final int LAYOUT_DIALOGPURCHASEBOOK = 12;

  private static final int LAYOUT_DIALOGSIMPLE = 13;

  private static final int LAYOUT_DIALOGSUBSCRIPTION = 14;

  private static final int LAYOUT_FRAGMENTCHAMPIONS = 15;

  private static final int LAYOUT_FRAGMENTGAMIFICATION = 16;

  private static final int LAYOUT_FRAGMENTLEADERBOARD = 17;

  private static final int LAYOUT_FRAGMENTMYCOINS = 18;

  private static final int LAYOUT_FRAGMENTPROFILEDETAILS = 19;

  private static final int LAYOUT_FRAGMENTSEARCH = 20;

  private static final int LAYOUT_FRAGMENTSIGNIN = 21;

  private static final int LAYOUT_FRAGMENTSIGNUP = 22;

  private static final int LAYOUT_FRAGMENTSIGNUPSTEP1 = 23;

  private static final int LAYOUT_FRAGMENTSIGNUPSTEP2 = 24;

  private static final int LAYOUT_FRAGMENTSIGNUPSTEP3 = 25;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTION = 26;

  private static final int LAYOUT_LISTITEMAGE = 27;

  private static final int LAYOUT_LISTITEMBOOKTAG = 28;

  private static final int LAYOUT_LISTITEMCHAMPION = 29;

  private static final int LAYOUT_LISTITEMVERTICALBOOKLIST = 30;

  private static final int LAYOUT_LISTITEMVERTICALREADBOOKLOGS = 31;

  private static final int LAYOUT_LISTITEMVERTICALREADBOOKLOGSTIME = 32;

  /**
   * Keys are R.layout resource ids and values are the internal ids above; the starting size is set
   * for the 32 entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Filled once when the class is initialized, before any method can read it; the order of the
    // puts does not matter because SparseIntArray keeps its keys sorted.
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.activity_complete_profile, LAYOUT_ACTIVITYCOMPLETEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.activity_forget_password, LAYOUT_ACTIVITYFORGETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.activity_signin_signup, LAYOUT_ACTIVITYSIGNINSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.activity_subscription, LAYOUT_ACTIVITYSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.activity_switch_user, LAYOUT_ACTIVITYSWITCHUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.book_page_start, LAYOUT_BOOKPAGESTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.dialog_add_child, LAYOUT_DIALOGADDCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.dialog_avatars, LAYOUT_DIALOGAVATARS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.dialog_get_password, LAYOUT_DIALOGGETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.dialog_preferences, LAYOUT_DIALOGPREFERENCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.dialog_purchase_book, LAYOUT_DIALOGPURCHASEBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.dialog_simple, LAYOUT_DIALOGSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.dialog_subscription, LAYOUT_DIALOGSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_champions, LAYOUT_FRAGMENTCHAMPIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_gamification, LAYOUT_FRAGMENTGAMIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_leader_board, LAYOUT_FRAGMENTLEADERBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_my_coins, LAYOUT_FRAGMENTMYCOINS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_profile_details, LAYOUT_FRAGMENTPROFILEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_signin, LAYOUT_FRAGMENTSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_signup, LAYOUT_FRAGMENTSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_signup_step_1, LAYOUT_FRAGMENTSIGNUPSTEP1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_signup_step_2, LAYOUT_FRAGMENTSIGNUPSTEP2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_signup_step_3, LAYOUT_FRAGMENTSIGNUPSTEP3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.fragment_subscription, LAYOUT_FRAGMENTSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.list_item_age, LAYOUT_LISTITEMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.list_item_book_tag, LAYOUT_LISTITEMBOOKTAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.list_item_champion, LAYOUT_LISTITEMCHAMPION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.list_item_vertical_book_list, LAYOUT_LISTITEMVERTICALBOOKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs, LAYOUT_LISTITEMVERTICALREADBOOKLOGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs_time, LAYOUT_LISTITEMVERTICALREADBOOKLOGSTIME);
  }

  /**
   * Builds a fresh one-element list on each call, holding a new mapper from
   * com.android.databinding.library.baseAdapters, so a caller that changes the returned list does
   * not affect later results.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single add below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps a bindable property id to its name through InnerBrLookup: ids 0, 1 and 2 give "_all",
   * "appTheme" and "subscription".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Returns the stored name as is, and null for an id not in the table, such as 3 or -1, because
    // SparseArray.get returns null for a missing key.
    return InnerBrLookup.brNamesById.get(localId);
  }

  /**
   * Returns a binding for a single root view. An id missing from INTERNAL_LAYOUT_ID_LOOKUP gives
   * null. A known id on an untagged view throws RuntimeException, and a known id whose tag differs
   * from the expected string throws IllegalArgumentException. Otherwise a new binding of the
   * matching class is built over bindingComponent and view. For example, R.layout.dialog_simple
   * maps to 13, the switch picks LAYOUT_DIALOGSIMPLE, and a view tagged "layout/dialog_simple_0"
   * yields a new DialogSimpleBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get yields 0 for an id that was never put, which is why no internal id uses
    // 0.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The tag is read only for known layouts, so an unknown layout returns null even when view has
    // no tag.
    if(internalId > 0) {
      // view must not be null here, since getTag is called on it without a check.
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every internal id from 1 to 32 has a case, and each case either returns or throws, so no
      // known layout falls through to the null at the end.
      switch(internalId) {
        case  LAYOUT_ACTIVITYCHANGEPASSWORD: {
          // The constant's equals is called with the tag, so a tag that is not a String, or a
          // String with any other text, fails the check instead of throwing.
          if("layout/activity_change_password_0".equals(tag)) {
            return new ActivityChangePasswordBindingImpl(bindingComponent, view);
          }
          // The message names the layout and appends the received tag through string
          // concatenation, which uses the tag's toString.
          throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMPLETEPROFILE: {
          if("layout/activity_complete_profile_0".equals(tag)) {
            return new ActivityCompleteProfileBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_complete_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGETPASSWORD: {
          if("layout/activity_forget_password_0".equals(tag)) {
            return new ActivityForgetPasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_forget_password is invalid. Received: " + tag);
        }
        // This layout has one combined tag; a view tagged for fragment_signin or fragment_signup,
        // which have their own cases, is rejected here.
        case  LAYOUT_ACTIVITYSIGNINSIGNUP: {
          if("layout/activity_signin_signup_0".equals(tag)) {
            return new ActivitySigninSignupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_signin_signup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIPTION: {
          if("layout/activity_subscription_0".equals(tag)) {
            return new ActivitySubscriptionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSWITCHUSER: {
          if("layout/activity_switch_user_0".equals(tag)) {
            return new ActivitySwitchUserBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_switch_user is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKPAGESTART: {
          if("layout/book_page_start_0".equals(tag)) {
            return new BookPageStartBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for book_page_start is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGADDCHILD: {
          if("layout/dialog_add_child_0".equals(tag)) {
            return new DialogAddChildBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_child is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAVATARS: {
          if("layout/dialog_avatars_0".equals(tag)) {
            return new DialogAvatarsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_avatars is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGETPASSWORD: {
          if("layout/dialog_get_password_0".equals(tag)) {
            return new DialogGetPasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_get_password is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPREFERENCES: {
          if("layout/dialog_preferences_0".equals(tag)) {
            return new DialogPreferencesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_preferences is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPURCHASEBOOK: {
          if("layout/dialog_purchase_book_0".equals(tag)) {
            return new DialogPurchaseBookBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_purchase_book is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSIMPLE: {
          if("layout/dialog_simple_0".equals(tag)) {
            return new DialogSimpleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_simple is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSUBSCRIPTION: {
          if("layout/dialog_subscription_0".equals(tag)) {
            return new DialogSubscriptionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHAMPIONS: {
          if("layout/fragment_champions_0".equals(tag)) {
            return new FragmentChampionsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_champions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGAMIFICATION: {
          if("layout/fragment_gamification_0".equals(tag)) {
            return new FragmentGamificationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gamification is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLEADERBOARD: {
          if("layout/fragment_leader_board_0".equals(tag)) {
            return new FragmentLeaderBoardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_leader_board is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYCOINS: {
          if("layout/fragment_my_coins_0".equals(tag)) {
            return new FragmentMyCoinsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_coins is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILEDETAILS: {
          if("layout/fragment_profile_details_0".equals(tag)) {
            return new FragmentProfileDetailsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCH: {
          if("layout/fragment_search_0".equals(tag)) {
            return new FragmentSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNIN: {
          if("layout/fragment_signin_0".equals(tag)) {
            return new FragmentSigninBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signin is invalid. Received: " + tag);
        }
        // The fragment_signin and fragment_signup tags share the "layout/fragment_sign" prefix,
        // but equals compares whole strings, so neither tag satisfies the other's case.
        case  LAYOUT_FRAGMENTSIGNUP: {
          if("layout/fragment_signup_0".equals(tag)) {
            return new FragmentSignupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signup is invalid. Received: " + tag);
        }
        // The three step layouts differ only in the digit before the trailing "_0", so each view
        // must carry the tag with its own step number to match.
        case  LAYOUT_FRAGMENTSIGNUPSTEP1: {
          if("layout/fragment_signup_step_1_0".equals(tag)) {
            return new FragmentSignupStep1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signup_step_1 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNUPSTEP2: {
          if("layout/fragment_signup_step_2_0".equals(tag)) {
            return new FragmentSignupStep2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signup_step_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNUPSTEP3: {
          if("layout/fragment_signup_step_3_0".equals(tag)) {
            return new FragmentSignupStep3BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signup_step_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIPTION: {
          if("layout/fragment_subscription_0".equals(tag)) {
            return new FragmentSubscriptionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMAGE: {
          if("layout/list_item_age_0".equals(tag)) {
            return new ListItemAgeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_age is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMBOOKTAG: {
          if("layout/list_item_book_tag_0".equals(tag)) {
            return new ListItemBookTagBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_book_tag is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHAMPION: {
          if("layout/list_item_champion_0".equals(tag)) {
            return new ListItemChampionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_champion is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMVERTICALBOOKLIST: {
          if("layout/list_item_vertical_book_list_0".equals(tag)) {
            return new ListItemVerticalBookListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_vertical_book_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMVERTICALREADBOOKLOGS: {
          if("layout/list_item_vertical_read_book_logs_0".equals(tag)) {
            return new ListItemVerticalReadBookLogsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_vertical_read_book_logs is invalid. Received: " + tag);
        }
        // The last case. Because equals needs an exact match, a view tagged
        // "layout/list_item_vertical_read_book_logs_0" does not satisfy this "_time" case, and the
        // "_time" tag does not satisfy the case above.
        case  LAYOUT_LISTITEMVERTICALREADBOOKLOGSTIME: {
          if("layout/list_item_vertical_read_book_logs_time_0".equals(tag)) {
            return new ListItemVerticalReadBookLogsTimeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_vertical_read_book_logs_time is invalid. Received: " + tag);
        }
      }
    }
    // A null here tells the caller that this mapper has no binding for the layout id; every known
    // id has already returned or thrown above.
    return null;
  }

  /**
   * Handles a layout whose root is several views. A null or empty array gives null, and a known
   * layout whose first view has no tag throws RuntimeException. No layout is matched to a binding
   * here, so every call that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Checked before indexing, so views[0] below cannot fail on a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId > 0) {
      // Only the first view's tag is read; the other views in the array are not examined.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Turns a root view tag back into its layout resource id, returning 0 both for a null tag and
   * for a tag missing from InnerLayoutIdLookup. For example, "layout/fragment_search_0" gives
   * R.layout.fragment_search, while "layout/fragment_search" without the suffix gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching InnerLayoutIdLookup, so that nested class is not
    // initialized for such a call.
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIdByTag.get(tag);
    // The Integer is checked for null before the conditional unboxes it; unboxing a missing entry
    // directly would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class for the property-name table. Java initializes a nested class on first use, so its
   * static block runs only when convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    /**
     * Sized for 4 entries though only three are put; SparseArray grows on demand, so the capacity
     * only sets the starting size.
     */
    static final SparseArray<String> brNamesById = new SparseArray<String>(4);

    static {
      // The names sit at ids 0, 1 and 2 with no gaps, and 0 is the "_all" entry.
      brNamesById.put(0, "_all");
      brNamesById.put(1, "appTheme");
      brNamesById.put(2, "subscription");
    }
  }

  /**
   * Holder for the tag-to-layout table read by getLayoutId; it is initialized on that method's
   * first call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings that getDataBinder compares against, so each key must match
     * the string in its switch case. Values are R.layout ids, the same ids used as keys in
     * INTERNAL_LAYOUT_ID_LOOKUP.
     */
    static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(32);

    static {
      // A tag followed through both tables comes back to its own layout:
      // "layout/activity_change_password_0" maps to R.layout.activity_change_password,
      // INTERNAL_LAYOUT_ID_LOOKUP maps that to 1, and case 1 accepts that same tag.
      layoutIdByTag.put("layout/activity_change_password_0", lorlador.mobile.dani.R.layout.activity_change_password);
      layoutIdByTag.put("layout/activity_complete_profile_0", lorlador.mobile.dani.R.layout.activity_complete_profile);
      layoutIdByTag.put("layout/activity_forget_password_0", lorlador.mobile.dani.R.layout.activity_forget_password);
      layoutIdByTag.put("layout/activity_signin_signup_0", lorlador.mobile.dani.R.layout.activity_signin_signup);
      layoutIdByTag.put("layout/activity_subscription_0", lorlador.mobile.dani.R.layout.activity_subscription);
      layoutIdByTag.put("layout/activity_switch_user_0", lorlador.mobile.dani.R.layout.activity_switch_user);
      layoutIdByTag.put("layout/book_page_start_0", lorlador.mobile.dani.R.layout.book_page_start);
      layoutIdByTag.put("layout/dialog_add_child_0", lorlador.mobile.dani.R.layout.dialog_add_child);
      layoutIdByTag.put("layout/dialog_avatars_0", lorlador.mobile.dani.R.layout.dialog_avatars);
      layoutIdByTag.put("layout/dialog_get_password_0", lorlador.mobile.dani.R.layout.dialog_get_password);
      layoutIdByTag.put("layout/dialog_preferences_0", lorlador.mobile.dani.R.layout.dialog_preferences);
      layoutIdByTag.put("layout/dialog_purchase_book_0", lorlador.mobile.dani.R.layout.dialog_purchase_book);
      layoutIdByTag.put("layout/dialog_simple_0", lorlador.mobile.dani.R.layout.dialog_simple);
      layoutIdByTag.put("layout/dialog_subscription_0", lorlador.mobile.dani.R.layout.dialog_subscription);
      layoutIdByTag.put("layout/fragment_champions_0", lorlador.mobile.dani.R.layout.fragment_champions);
      layoutIdByTag.put("layout/fragment_gamification_0", lorlador.mobile.dani.R.layout.fragment_gamification);
      layoutIdByTag.put("layout/fragment_leader_board_0", lorlador.mobile.dani.R.layout.fragment_leader_board);
      layoutIdByTag.put("layout/fragment_my_coins_0", lorlador.mobile.dani.R.layout.fragment_my_coins);
      layoutIdByTag.put("layout/fragment_profile_details_0", lorlador.mobile.dani.R.layout.fragment_profile_details);
      layoutIdByTag.put("layout/fragment_search_0", lorlador.mobile.dani.R.layout.fragment_search);
      layoutIdByTag.put("layout/fragment_signin_0", lorlador.mobile.dani.R.layout.fragment_signin);
      layoutIdByTag.put("layout/fragment_signup_0", lorlador.mobile.dani.R.layout.fragment_signup);
      layoutIdByTag.put("layout/fragment_signup_step_1_0", lorlador.mobile.dani.R.layout.fragment_signup_step_1);
      layoutIdByTag.put("layout/fragment_signup_step_2_0", lorlador.mobile.dani.R.layout.fragment_signup_step_2);
      layoutIdByTag.put("layout/fragment_signup_step_3_0", lorlador.mobile.dani.R.layout.fragment_signup_step_3);
      layoutIdByTag.put("layout/fragment_subscription_0", lorlador.mobile.dani.R.layout.fragment_subscription);
      layoutIdByTag.put("layout/list_item_age_0", lorlador.mobile.dani.R.layout.list_item_age);
      layoutIdByTag.put("layout/list_item_book_tag_0", lorlador.mobile.dani.R.layout.list_item_book_tag);
      layoutIdByTag.put("layout/list_item_champion_0", lorlador.mobile.dani.R.layout.list_item_champion);
      layoutIdByTag.put("layout/list_item_vertical_book_list_0", lorlador.mobile.dani.R.layout.list_item_vertical_book_list);
      layoutIdByTag.put("layout/list_item_vertical_read_book_logs_0", lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs);
      // This is the 32nd entry, so the map holds as many tags as INTERNAL_LAYOUT_ID_LOOKUP holds
      // layouts, one for each switch case.
      layoutIdByTag.put("layout/list_item_vertical_read_book_logs_time_0", lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs_time);
    }
  }
}
