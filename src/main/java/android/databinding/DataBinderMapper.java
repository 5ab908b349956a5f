/*
 * Maps layout resources to their binding classes: getDataBinder takes a layout resource id and a
 * root view and hands them to the matching binding class's static bind method, and getLayoutId
 * turns a view tag string into the same kind of layout id. convertBrIdToString resolves a small
 * integer id to a name through a fixed lookup array. The class keeps no per-instance state, and
 * its tables are switch statements plus one static array, so its methods can be called in any
 * order and any number of times. Input with no match gives null from the binder and name lookups
 * and 0 from the tag lookup, and the caller decides what to do with that.
 */
package android.databinding;

import android.view.View;

import com.lanvidor.ui.databinding.ActivityContainerBinding;
import com.lanvidor.ui.databinding.ActivityGuideBinding;
import com.lanvidor.ui.databinding.ActivityMainBinding;
import com.lanvidor.ui.databinding.ActivityStartBinding;
import com.lanvidor.ui.databinding.ActivityTestABinding;
import com.lanvidor.ui.databinding.ActivityTopicBinding;
import com.lanvidor.ui.databinding.ContentAboutBinding;
import com.lanvidor.ui.databinding.ContentAdvertiseBinding;
import com.lanvidor.ui.databinding.ContentAgreementBinding;
import com.lanvidor.ui.databinding.ContentBindingBinding;
import com.lanvidor.ui.databinding.ContentContainerBinding;
import com.lanvidor.ui.databinding.ContentContentBinding;
import com.lanvidor.ui.databinding.ContentFeedbackHomeBinding;
import com.lanvidor.ui.databinding.ContentForgetBinding;
import com.lanvidor.ui.databinding.ContentGalleryBinding;
import com.lanvidor.ui.databinding.ContentLifeHomeBinding;
import com.lanvidor.ui.databinding.ContentLoginBinding;
import com.lanvidor.ui.databinding.ContentMyCommentBinding;
import com.lanvidor.ui.databinding.ContentMyCommentContentBinding;
import com.lanvidor.ui.databinding.ContentMyFavoriteBinding;
import com.lanvidor.ui.databinding.ContentMyFavoriteContentBinding;
import com.lanvidor.ui.databinding.ContentMyPostBinding;
import com.lanvidor.ui.databinding.ContentNewsDetailBinding;
import com.lanvidor.ui.databinding.ContentNewsHomeBinding;
import com.lanvidor.ui.databinding.ContentPostBinding;
import com.lanvidor.ui.databinding.ContentPostDetailBinding;
import com.lanvidor.ui.databinding.ContentProfileBinding;
import com.lanvidor.ui.databinding.ContentProfileHomeBinding;
import com.lanvidor.ui.databinding.ContentRecommendBinding;
import com.lanvidor.ui.databinding.ContentRegisterBinding;
import com.lanvidor.ui.databinding.ContentReplyMeBinding;
import com.lanvidor.ui.databinding.ContentReplyMeContentBinding;
import com.lanvidor.ui.databinding.ContentReportBinding;
import com.lanvidor.ui.databinding.ContentServiceHomeBinding;
import com.lanvidor.ui.databinding.ContentSettingBinding;
import com.lanvidor.ui.databinding.ContentSubscribeBinding;
import com.lanvidor.ui.databinding.ItemCommentBinding;
import com.lanvidor.ui.databinding.ItemMyCommentContentBinding;
import com.lanvidor.ui.databinding.ItemMyFavoriteBinding;
import com.lanvidor.ui.databinding.ItemMyPostBinding;
import com.lanvidor.ui.databinding.ItemNewsBinding;
import com.lanvidor.ui.databinding.ItemPhotoBinding;
import com.lanvidor.ui.databinding.ItemPostCommentBinding;
import com.lanvidor.ui.databinding.ItemProfileBinding;
import com.lanvidor.ui.databinding.ItemRecommendBinding;
import com.lanvidor.ui.databinding.ItemReplyMeContentBinding;
import com.lanvidor.ui.databinding.ItemServiceBinding;
import com.lanvidor.ui.databinding.ToolbarBinding;
import com.lanvidor.ui.databinding.ToolbarToggleBinding;
import com.lanvidor.ui.databinding.ToolbarWhite2Binding;
import com.lanvidor.ui.databinding.ToolbarWhiteBinding;

/**
 * Package-private, with a public no-argument constructor, so code in android.databinding can
 * create an instance and query it; which instance is used makes no difference because no field
 * belongs to an instance.
 */
class DataBinderMapper {
  /**
   * Static and final, so any code in the package reads the same value without needing an instance.
   */
  final static int TARGET_MIN_SDK = 15;
  /**
   * Nothing to set up: every method reads only its arguments and static data.
   */
  public DataBinderMapper() {
  }
  /**
   * Picks a binding class by layout id and returns what its static bind(view, bindingComponent)
   * returns, a concrete binding typed here only as ViewDataBinding. The view is passed through
   * unchanged, so it should be the root of that same layout, and nothing here checks that it is.
   * For example, a layoutId equal to R.layout.content_login goes to ContentLoginBinding.bind, and
   * an id with no case leaves the switch and returns null.
   */
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
    // Java lets R.layout fields serve as case labels only because they are compile-time constants.
    // A layout added without a case here, together with its binding import, reaches the null
    // return.
    switch(layoutId) {
        // Each case returns at once, so nothing falls through between layouts and the order of the
        // cases has no effect on the result.
        case com.lanvidor.ui.R.layout.activity_container:
          return ActivityContainerBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.activity_guide:
          return ActivityGuideBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.activity_main:
          return ActivityMainBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.activity_start:
          return ActivityStartBinding.bind(view, bindingComponent);
        // In every case the class name is the layout name with the underscores dropped, each word
        // capitalised and Binding appended, so activity_test_a becomes ActivityTestABinding.
        case com.lanvidor.ui.R.layout.activity_test_a:
          return ActivityTestABinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.activity_topic:
          return ActivityTopicBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_about:
          return ContentAboutBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_advertise:
          return ContentAdvertiseBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_agreement:
          return ContentAgreementBinding.bind(view, bindingComponent);
        // The same naming rule gives the doubled word in ContentBindingBinding for the layout
        // content_binding.
        case com.lanvidor.ui.R.layout.content_binding:
          return ContentBindingBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_container:
          return ContentContainerBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_content:
          return ContentContentBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_feedback_home:
          return ContentFeedbackHomeBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_forget:
          return ContentForgetBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_gallery:
          return ContentGalleryBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_life_home:
          return ContentLifeHomeBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_login:
          return ContentLoginBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_my_comment:
          return ContentMyCommentBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_my_comment_content:
          return ContentMyCommentContentBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_my_favorite:
          return ContentMyFavoriteBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_my_favorite_content:
          return ContentMyFavoriteContentBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_my_post:
          return ContentMyPostBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_news_detail:
          return ContentNewsDetailBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_news_home:
          return ContentNewsHomeBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_post:
          return ContentPostBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_post_detail:
          return ContentPostDetailBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_profile:
          return ContentProfileBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_profile_home:
          return ContentProfileHomeBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_recommend:
          return ContentRecommendBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_register:
          return ContentRegisterBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_reply_me:
          return ContentReplyMeBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_reply_me_content:
          return ContentReplyMeContentBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_report:
          return ContentReportBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_service_home:
          return ContentServiceHomeBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_setting:
          return ContentSettingBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.content_subscribe:
          return ContentSubscribeBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.item_comment:
          return ItemCommentBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.item_my_comment_content:
          return ItemMyCommentContentBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.item_my_favorite:
          return ItemMyFavoriteBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.item_my_post:
          return ItemMyPostBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.item_news:
          return ItemNewsBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.item_photo:
          return ItemPhotoBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.item_post_comment:
          return ItemPostCommentBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.item_profile:
          return ItemProfileBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.item_recommend:
          return ItemRecommendBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.item_reply_me_content:
          return ItemReplyMeContentBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.item_service:
          return ItemServiceBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.toolbar:
          return ToolbarBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.toolbar_toggle:
          return ToolbarToggleBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.toolbar_white:
          return ToolbarWhiteBinding.bind(view, bindingComponent);
        case com.lanvidor.ui.R.layout.toolbar_white2:
          return ToolbarWhite2Binding.bind(view, bindingComponent);
    }
    // Reached for any layoutId without a case, including the 0 that getLayoutId returns for an
    // unknown tag. Callers get null instead of an exception, so they must check the result before
    // using it as a binding.
    return null;
  }
  /**
   * Overload that takes an array of views instead of a single root. It returns null for every
   * array and layout id, so only the single-view getDataBinder above yields bindings.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
  /**
   * Turns a root view's tag string into a layout resource id, the same constants getDataBinder
   * switches on. It hashes the tag once and switches on the hash, which jumps to at most one
   * candidate branch instead of comparing the tag with every literal. Each branch then confirms
   * with equals, because different strings can share a hashCode; a string whose hash matches a
   * label but whose text differs breaks out and ends at return 0.
   */
  int getLayoutId(String tag) {
    // A null tag cannot be hashed, so it gets 0 here before tag.hashCode() would throw a
    // NullPointerException.
    if (tag == null) {
      return 0;
    }
    // The Java spec defines String.hashCode from the characters alone, so each case label stays
    // the same across runs and devices. If the text of a tag literal changes, its label must be
    // recomputed to match.
    final int code = tag.hashCode();
    switch(code) {
      // Example: the tag "layout/item_my_comment_content_0" selects this case, equals succeeds,
      // and R.layout.item_my_comment_content is returned. Any other string that reaches this label
      // through an equal hash fails equals and breaks out.
      case 1086766910: {
        if(tag.equals("layout/item_my_comment_content_0")) {
          return com.lanvidor.ui.R.layout.item_my_comment_content;
        }
        // Break sends an unmatched tag out of the switch to the final return 0 instead of into the
        // next case's unrelated comparison.
        break;
      }
      case -332067076: {
        if(tag.equals("layout/item_photo_0")) {
          return com.lanvidor.ui.R.layout.item_photo;
        }
        break;
      }
      case -1446553997: {
        if(tag.equals("layout/item_profile_0")) {
          return com.lanvidor.ui.R.layout.item_profile;
        }
        break;
      }
      case 1521402440: {
        if(tag.equals("layout/content_life_home_0")) {
          return com.lanvidor.ui.R.layout.content_life_home;
        }
        break;
      }
      case -576634065: {
        if(tag.equals("layout/content_profile_0")) {
          return com.lanvidor.ui.R.layout.content_profile;
        }
        break;
      }
      case -467261757: {
        if(tag.equals("layout/content_reply_me_content_0")) {
          return com.lanvidor.ui.R.layout.content_reply_me_content;
        }
        break;
      }
      case -275071197: {
        if(tag.equals("layout/toolbar_white2_0")) {
          return com.lanvidor.ui.R.layout.toolbar_white2;
        }
        break;
      }
      case -492199669: {
        if(tag.equals("layout/content_binding_0")) {
          return com.lanvidor.ui.R.layout.content_binding;
        }
        break;
      }
      case -635338625: {
        if(tag.equals("layout/item_service_0")) {
          return com.lanvidor.ui.R.layout.item_service;
        }
        break;
      }
      case -969489150: {
        if(tag.equals("layout/content_my_comment_content_0")) {
          return com.lanvidor.ui.R.layout.content_my_comment_content;
        }
        break;
      }
      case -142538231: {
        if(tag.equals("layout/content_reply_me_0")) {
          return com.lanvidor.ui.R.layout.content_reply_me;
        }
        break;
      }
      case -206318910: {
        if(tag.equals("layout/activity_guide_0")) {
          return com.lanvidor.ui.R.layout.activity_guide;
        }
        break;
      }
      case -1933485520: {
        if(tag.equals("layout/activity_test_a_0")) {
          return com.lanvidor.ui.R.layout.activity_test_a;
        }
        break;
      }
      case 2080643376: {
        if(tag.equals("layout/content_report_0")) {
          return com.lanvidor.ui.R.layout.content_report;
        }
        break;
      }
      case -44607672: {
        if(tag.equals("layout/content_my_comment_0")) {
          return com.lanvidor.ui.R.layout.content_my_comment;
        }
        break;
      }
      case -1603997050: {
        if(tag.equals("layout/item_recommend_0")) {
          return com.lanvidor.ui.R.layout.item_recommend;
        }
        break;
      }
      case 1395496207: {
        if(tag.equals("layout/content_my_favorite_content_0")) {
          return com.lanvidor.ui.R.layout.content_my_favorite_content;
        }
        break;
      }
      case 1165402178: {
        if(tag.equals("layout/content_recommend_0")) {
          return com.lanvidor.ui.R.layout.content_recommend;
        }
        break;
      }
      case -302754407: {
        if(tag.equals("layout/item_my_favorite_0")) {
          return com.lanvidor.ui.R.layout.item_my_favorite;
        }
        break;
      }
      case -1718836171: {
        if(tag.equals("layout/activity_topic_0")) {
          return com.lanvidor.ui.R.layout.activity_topic;
        }
        break;
      }
      case -1879468257: {
        if(tag.equals("layout/content_feedback_home_0")) {
          return com.lanvidor.ui.R.layout.content_feedback_home;
        }
        break;
      }
      case -64880953: {
        if(tag.equals("layout/content_container_0")) {
          return com.lanvidor.ui.R.layout.content_container;
        }
        break;
      }
      case 21658111: {
        if(tag.equals("layout/content_content_0")) {
          return com.lanvidor.ui.R.layout.content_content;
        }
        break;
      }
      case 1101874853: {
        if(tag.equals("layout/content_service_home_0")) {
          return com.lanvidor.ui.R.layout.content_service_home;
        }
        break;
      }
      case -1455977205: {
        if(tag.equals("layout/item_news_0")) {
          return com.lanvidor.ui.R.layout.item_news;
        }
        break;
      }
      case -1028204221: {
        if(tag.equals("layout/content_news_detail_0")) {
          return com.lanvidor.ui.R.layout.content_news_detail;
        }
        break;
      }
      case 640017038: {
        if(tag.equals("layout/toolbar_toggle_0")) {
          return com.lanvidor.ui.R.layout.toolbar_toggle;
        }
        break;
      }
      case -1936169559: {
        if(tag.equals("layout/item_comment_0")) {
          return com.lanvidor.ui.R.layout.item_comment;
        }
        break;
      }
      case -2027488867: {
        if(tag.equals("layout/item_my_post_0")) {
          return com.lanvidor.ui.R.layout.item_my_post;
        }
        break;
      }
      case 748317336: {
        if(tag.equals("layout/content_gallery_0")) {
          return com.lanvidor.ui.R.layout.content_gallery;
        }
        break;
      }
      case -1117250575: {
        if(tag.equals("layout/toolbar_white_0")) {
          return com.lanvidor.ui.R.layout.toolbar_white;
        }
        break;
      }
      case -836700845: {
        if(tag.equals("layout/content_about_0")) {
          return com.lanvidor.ui.R.layout.content_about;
        }
        break;
      }
      case 700332591: {
        if(tag.equals("layout/content_login_0")) {
          return com.lanvidor.ui.R.layout.content_login;
        }
        break;
      }
      case 423753077: {
        if(tag.equals("layout/activity_main_0")) {
          return com.lanvidor.ui.R.layout.activity_main;
        }
        break;
      }
      case 324469895: {
        if(tag.equals("layout/activity_container_0")) {
          return com.lanvidor.ui.R.layout.activity_container;
        }
        break;
      }
      case -1318626391: {
        if(tag.equals("layout/content_forget_0")) {
          return com.lanvidor.ui.R.layout.content_forget;
        }
        break;
      }
      case -1180205057: {
        if(tag.equals("layout/item_reply_me_content_0")) {
          return com.lanvidor.ui.R.layout.item_reply_me_content;
        }
        break;
      }
      case 1155450384: {
        if(tag.equals("layout/content_agreement_0")) {
          return com.lanvidor.ui.R.layout.content_agreement;
        }
        break;
      }
      case 1818204840: {
        if(tag.equals("layout/activity_start_0")) {
          return com.lanvidor.ui.R.layout.activity_start;
        }
        break;
      }
      case -1157568935: {
        if(tag.equals("layout/content_my_post_0")) {
          return com.lanvidor.ui.R.layout.content_my_post;
        }
        break;
      }
      case 519370695: {
        // Matching is exact and case-sensitive, so "layout/toolbar_0" resolves here while
        // "layout/toolbar" or "Layout/toolbar_0" matches no literal and ends at 0.
        if(tag.equals("layout/toolbar_0")) {
          return com.lanvidor.ui.R.layout.toolbar;
        }
        break;
      }
      case 1961986285: {
        if(tag.equals("layout/content_advertise_0")) {
          return com.lanvidor.ui.R.layout.content_advertise;
        }
        break;
      }
      case -145600072: {
        if(tag.equals("layout/item_post_comment_0")) {
          return com.lanvidor.ui.R.layout.item_post_comment;
        }
        break;
      }
      case 569344336: {
        if(tag.equals("layout/content_subscribe_0")) {
          return com.lanvidor.ui.R.layout.content_subscribe;
        }
        break;
      }
      case 1952659990: {
        if(tag.equals("layout/content_setting_0")) {
          return com.lanvidor.ui.R.layout.content_setting;
        }
        break;
      }
      case -1463079905: {
        if(tag.equals("layout/content_register_0")) {
          return com.lanvidor.ui.R.layout.content_register;
        }
        break;
      }
      case -1789819819: {
        if(tag.equals("layout/content_my_favorite_0")) {
          return com.lanvidor.ui.R.layout.content_my_favorite;
        }
        break;
      }
      case -1922825706: {
        if(tag.equals("layout/content_post_detail_0")) {
          return com.lanvidor.ui.R.layout.content_post_detail;
        }
        break;
      }
      case -1983706831: {
        if(tag.equals("layout/content_profile_home_0")) {
          return com.lanvidor.ui.R.layout.content_profile_home;
        }
        break;
      }
      case 830212188: {
        // content_post and content_post_detail share a prefix but sit under separate hash labels,
        // and equals compares the full text, so neither tag can resolve to the other's layout.
        if(tag.equals("layout/content_post_0")) {
          return com.lanvidor.ui.R.layout.content_post;
        }
        break;
      }
      case 976107153: {
        if(tag.equals("layout/content_news_home_0")) {
          return com.lanvidor.ui.R.layout.content_news_home;
        }
        break;
      }
    }
    // The not-found result for a tag that is null, unknown, or hash-equal to a label without
    // matching its text. Android never assigns 0 as a resource id, so this cannot be mistaken for
    // a real layout.
    return 0;
  }
  /**
   * Maps an integer id to a name by indexing InnerBrLookup.sKeys. The array holds one entry, so id
   * 0 gives "_all", and any other id, whether negative or 1 and above, gives null.
   */
  String convertBrIdToString(int id) {
    // The range check stops the array access from throwing ArrayIndexOutOfBoundsException. The
    // bound is read from the array's length, so adding entries to sKeys widens the accepted range
    // with no change here.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
        return InnerBrLookup.sKeys[id];
  }
  /**
   * Static nested holder for the name table. The JVM initialises it on first use, which is the
   * first convertBrIdToString call, not when DataBinderMapper itself loads.
   */
  private static class InnerBrLookup {
    /**
     * The position in this array is the id that convertBrIdToString accepts, so inserting a name
     * before an existing one shifts every later id and changes what those ids resolve to.
     */
    static String[] sKeys = new String[]{
      "_all"};
  }
}
