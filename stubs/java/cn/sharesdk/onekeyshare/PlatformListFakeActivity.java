// Stand-in for the share sheet screen of the project's modified ShareSDK OnekeyShare (outside code that can't be
// had): no sheet is shown, so finish() only marks it closed.
package cn.sharesdk.onekeyshare;

public class PlatformListFakeActivity {
    public boolean finished;

    public void finish() {
        finished = true;
    }
}
