// Stand-in for the mobile ads library's OnUserEarnedRewardListener (minified name A0.o_2).
package A0;

public interface o_2 {
    /** Called when the user has earned a reward; the stand-in never calls it. */
    void s(V0.b_2 rewardItem);
}
