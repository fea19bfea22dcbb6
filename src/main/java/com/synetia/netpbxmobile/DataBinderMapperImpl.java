/*
 * Maps the app's data-binding layouts to their binding classes and back again. A layout resource
 * id first passes through INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to 10, and that
 * number picks the branch in getDataBinder. Each branch checks the root view's tag before it
 * builds the binding. getLayoutId goes the other way, from a tag string to a resource id, through
 * InnerLayoutIdLookup. convertBrIdToString turns a BR id into its variable name.
 * collectDependencies hands over the base adapters' mapper, which the merging mapper also
 * consults.
 */
package com.synetia.netpbxmobile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synetia.netpbxmobile.databinding.FragmentDialpadBindingImpl;
import com.synetia.netpbxmobile.databinding.FragmentGroupScheduleBindingImpl;
import com.synetia.netpbxmobile.databinding.FragmentGroupScheduleHelpBindingImpl;
import com.synetia.netpbxmobile.databinding.FragmentGroupSettingsBindingImpl;
import com.synetia.netpbxmobile.databinding.FragmentIvrChangePromptBindingImpl;
import com.synetia.netpbxmobile.databinding.FragmentMembershipBindingImpl;
import com.synetia.netpbxmobile.databinding.FragmentPromptsBindingImpl;
import com.synetia.netpbxmobile.databinding.FragmentRecordPromptBindingImpl;
import com.synetia.netpbxmobile.databinding.FragmentTemporaryDisplayNumberBindingImpl;
import com.synetia.netpbxmobile.databinding.SelectedPrompForIvrBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each data-binding layout of the app to its binding class. A view is accepted only when its
 * root carries the tag "layout/<name>_0" that the layout declares.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as a layout that is not in this table.
   */
  private static final int LAYOUT_FRAGMENTDIALPAD = 1;

  private static final int LAYOUT_FRAGMENTGROUPSCHEDULE = 2;

  private static final int LAYOUT_FRAGMENTGROUPSCHEDULEHELP = 3;

  private static final int LAYOUT_FRAGMENTGROUPSETTINGS = 4;

  private static final int LAYOUT_FRAGMENTIVRCHANGEPROMPT = 5;

  private static final int LAYOUT_FRAGMENTMEMBERSHIP = 6;

  private static final int LAYOUT_FRAGMENTPROMPTS = 7;

  private static final int LAYOUT_FRAGMENTRECORDPROMPT = 8;

  private static final int LAYOUT_FRAGMENTTEMPORARYDISPLAYNUMBER = 9;

  private static final int LAYOUT_SELECTEDPROMPFORIVR = 10;

  /**
   * Maps a layout resource id to its local number. It is sized for the ten entries put in the
   * static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    // A new data-binding layout needs four things kept in step: an entry here, a constant above, a
    // case in getDataBinder and a tag in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.synetia.netpbxmobile.R.layout.fragment_dialpad, LAYOUT_FRAGMENTDIALPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.synetia.netpbxmobile.R.layout.fragment_group_schedule, LAYOUT_FRAGMENTGROUPSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.synetia.netpbxmobile.R.layout.fragment_group_schedule_help, LAYOUT_FRAGMENTGROUPSCHEDULEHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.synetia.netpbxmobile.R.layout.fragment_group_settings, LAYOUT_FRAGMENTGROUPSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.synetia.netpbxmobile.R.layout.fragment_ivr_change_prompt, LAYOUT_FRAGMENTIVRCHANGEPROMPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.synetia.netpbxmobile.R.layout.fragment_membership, LAYOUT_FRAGMENTMEMBERSHIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.synetia.netpbxmobile.R.layout.fragment_prompts, LAYOUT_FRAGMENTPROMPTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.synetia.netpbxmobile.R.layout.fragment_record_prompt, LAYOUT_FRAGMENTRECORDPROMPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.synetia.netpbxmobile.R.layout.fragment_temporary_display_number, LAYOUT_FRAGMENTTEMPORARYDISPLAYNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.synetia.netpbxmobile.R.layout.selected_promp_for_ivr, LAYOUT_SELECTEDPROMPFORIVR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id gives 0, so the method falls through to null and the caller can try another
    // mapper. For example, the id of fragment_prompts gives 7, which selects the fragment_prompts
    // case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view without a tag cannot be matched to any layout, so this is an error rather than
      // a null return.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTDIALPAD: {
          // The tag must be exactly this layout's string. A view carrying any other tag gets an
          // IllegalArgumentException naming the tag it had, not a null.
          if ("layout/fragment_dialpad_0".equals(tag)) {
            return new FragmentDialpadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialpad is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPSCHEDULE: {
          if ("layout/fragment_group_schedule_0".equals(tag)) {
            return new FragmentGroupScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPSCHEDULEHELP: {
          if ("layout/fragment_group_schedule_help_0".equals(tag)) {
            return new FragmentGroupScheduleHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_schedule_help is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPSETTINGS: {
          if ("layout/fragment_group_settings_0".equals(tag)) {
            return new FragmentGroupSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIVRCHANGEPROMPT: {
          if ("layout/fragment_ivr_change_prompt_0".equals(tag)) {
            return new FragmentIvrChangePromptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ivr_change_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEMBERSHIP: {
          if ("layout/fragment_membership_0".equals(tag)) {
            return new FragmentMembershipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_membership is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROMPTS: {
          if ("layout/fragment_prompts_0".equals(tag)) {
            return new FragmentPromptsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_prompts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECORDPROMPT: {
          if ("layout/fragment_record_prompt_0".equals(tag)) {
            return new FragmentRecordPromptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_record_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTEMPORARYDISPLAYNUMBER: {
          if ("layout/fragment_temporary_display_number_0".equals(tag)) {
            return new FragmentTemporaryDisplayNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_temporary_display_number is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTEDPROMPFORIVR: {
          if ("layout/selected_promp_for_ivr_0".equals(tag)) {
            return new SelectedPrompForIvrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for selected_promp_for_ivr is invalid. Received: " + tag);
        }
      }
    }
    // This line is reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP, because
    // each of the ten local numbers has a case above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only layouts with a <merge> root bind several views; none of the app's data-binding layouts
    // has one.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The map holds Integer values, so a missing key yields null. That null is turned into 0 here
    // instead of being unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Any id outside 0 to 5 gives null, because SparseArray.get returns null for an absent key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds only the base adapters' mapper. Through it, bindings in the data-binding
    // library are found as well as the app's own.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the BR-id-to-name table used by convertBrIdToString. Because it is a nested class, its
   * table is built on first use, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.dialpadViewModel, "dialpadViewModel");
      sKeys.put(BR.groupScheduleViewModel, "groupScheduleViewModel");
      sKeys.put(BR.groupSettingsViewModel, "groupSettingsViewModel");
      sKeys.put(BR.membershipViewModel, "membershipViewModel");
      sKeys.put(BR.promptViewModel, "promptViewModel");
    }
  }

  /**
   * Holds the tag-to-resource-id table, the reverse of the tag checks in getDataBinder. Each key
   * must equal the string compared there, or getLayoutId and getDataBinder would disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/fragment_dialpad_0", com.synetia.netpbxmobile.R.layout.fragment_dialpad);
      sKeys.put("layout/fragment_group_schedule_0", com.synetia.netpbxmobile.R.layout.fragment_group_schedule);
      sKeys.put("layout/fragment_group_schedule_help_0", com.synetia.netpbxmobile.R.layout.fragment_group_schedule_help);
      sKeys.put("layout/fragment_group_settings_0", com.synetia.netpbxmobile.R.layout.fragment_group_settings);
      sKeys.put("layout/fragment_ivr_change_prompt_0", com.synetia.netpbxmobile.R.layout.fragment_ivr_change_prompt);
      sKeys.put("layout/fragment_membership_0", com.synetia.netpbxmobile.R.layout.fragment_membership);
      sKeys.put("layout/fragment_prompts_0", com.synetia.netpbxmobile.R.layout.fragment_prompts);
      sKeys.put("layout/fragment_record_prompt_0", com.synetia.netpbxmobile.R.layout.fragment_record_prompt);
      sKeys.put("layout/fragment_temporary_display_number_0", com.synetia.netpbxmobile.R.layout.fragment_temporary_display_number);
      sKeys.put("layout/selected_promp_for_ivr_0", com.synetia.netpbxmobile.R.layout.selected_promp_for_ivr);
    }
  }
}
