/*
 * Binds the profile details layout and recolors its text from an AppTheme. The constructor
 * resolves every view once through mapBindings into a 22-slot array, passes seventeen of them to
 * the superclass, and keeps the ScrollView root plus four text views. setAppTheme stores the theme
 * and raises a dirty bit. The rebind the library then schedules runs executeBindings, which
 * applies colorDarkBlue to nine text views. mDirtyFlags, guarded by this object's monitor, is the
 * state these steps share.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;

public class FragmentProfileDetailsBindingImpl extends FragmentProfileDetailsBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views found by id rather than by tag to slots 10 to 21. These follow the
     * tagged slots 0 to 9, which is why mapBindings asks for 22 entries.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 10);
        sViewsWithIds.put(R.id.sign_out, 11);
        sViewsWithIds.put(R.id.switch_user, 12);
        sViewsWithIds.put(R.id.change_password, 13);
        sViewsWithIds.put(R.id.profile_detail_container, 14);
        sViewsWithIds.put(R.id.edit, 15);
        sViewsWithIds.put(R.id.edit_icon, 16);
        sViewsWithIds.put(R.id.avatar_circle_stroke, 17);
        sViewsWithIds.put(R.id.user_avatar, 18);
        sViewsWithIds.put(R.id.divider_1, 19);
        sViewsWithIds.put(R.id.divider_2, 20);
        sViewsWithIds.put(R.id.your_coins, 21);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView1;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView5;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView7;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView9;

    public FragmentProfileDetailsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentProfileDetailsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is localFieldCount, so no observable fields are watched. Each cast picks a slot by
        // index; for example, bindings[17] is the avatar_circle_stroke view. The order must
        // therefore match both sViewsWithIds and the base constructor's parameters.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[17]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2]
            , (android.widget.LinearLayout) bindings[14]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[8]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[6]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[11]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[12]
            , (lorlador.mobile.dani.utils.views.RoundedImageView) bindings[18]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[21]
            );
        this.fullName.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[9];
        this.mboundView9.setTag(null);
        this.readBooks.setTag(null);
        this.readPages.setTag(null);
        this.score.setTag(null);
        this.userName.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so colors apply even if no theme is ever set; with a null
        // theme the int 0 is used.
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x2 rather than ORing it in. Since executeBindings tests mask 0x3,
     * this bit alone forces every view to be recolored.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 1, the same id setAppTheme notifies, routes to setAppTheme and returns true. Any other id
     * returns false without touching state. A value of another type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setAppTheme((lorlador.mobile.dani.entities.AppTheme) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * requestRebind only schedules executeBindings, so the colors change on a later pass, not
     * inside this call.
     */
    @Override
    public void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme AppTheme) {
        this.mAppTheme = AppTheme;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and clears the flags under the lock, so a setAppTheme racing this pass sets a fresh
     * bit and gets its own rebind. Example: invalidateAll leaves 0x2 and setAppTheme adds 0x1,
     * giving 0x3; 0x3 & 0x3 is nonzero, so all nine views are recolored.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int appThemeColorDarkBlue = 0;
        lorlador.mobile.dani.entities.AppTheme appTheme = this.mAppTheme;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null theme leaves the color at 0, a fully transparent ARGB value, so the text
                // becomes invisible rather than failing.
                if (appTheme != null) {
                    // read appTheme.colorDarkBlue
                    appThemeColorDarkBlue = appTheme.colorDarkBlue;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.fullName.setTextColor(appThemeColorDarkBlue);
            this.mboundView1.setTextColor(appThemeColorDarkBlue);
            this.mboundView5.setTextColor(appThemeColorDarkBlue);
            this.mboundView7.setTextColor(appThemeColorDarkBlue);
            this.mboundView9.setTextColor(appThemeColorDarkBlue);
            this.readBooks.setTextColor(appThemeColorDarkBlue);
            this.readPages.setTextColor(appThemeColorDarkBlue);
            this.score.setTextColor(appThemeColorDarkBlue);
            this.userName.setTextColor(appThemeColorDarkBlue);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
