/*
 * Callback that receives an achievement count as an int.
 */
package lorlador.mobile.dani.interfaces;

public interface OnAchievementListener {
    void onAchievement(int count);
}
