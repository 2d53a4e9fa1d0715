// Stand-in for the mobile ads library's RewardItem (minified name V0.b_2): carries no data.
package V0;

public class b_2 {
}
