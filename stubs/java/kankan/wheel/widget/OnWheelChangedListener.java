// Stand-in for the android-wheel interface OnWheelChangedListener (outside code that can't be had).
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
