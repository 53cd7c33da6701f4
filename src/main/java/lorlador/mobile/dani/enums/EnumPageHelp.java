/*
 * Gives each app screen a distinct int code, from 1000 for MainActivity to 1021 for
 * ContactSupport. The codes are explicit, so reordering constants does not change them, but a new
 * constant needs an unused value.
 */
package lorlador.mobile.dani.enums;

public enum EnumPageHelp {
    MainActivity(1000),
    BookReader(1001),
    ProfileDetail(1002),
    ChildrenManagement(1003),
    Inbox(1004),
    Subscription(1005),
    SwitchUser(1006),
    ChangePassword(1007),
    Intro(1008),
    SignUpStep1(1009),
    SignUpStep2(1010),
    SignUpStep3(1011),
    SignIn(1012),
    ForgetPassword(1013),
    LibraryTab(1014),
    ShowMorePage(1015),
    SearchTab(1016),
    MyReadBooks(1017),
    MyFavoriteBooks(1018),
    MyOfflineBooks(1019),
    SettingTab(1020),
    ContactSupport(1021)
    ;

    private int _value;

    EnumPageHelp(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }
}
