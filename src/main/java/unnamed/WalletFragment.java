/*
 * Inflates fragment_wallet through the layout-id constructor and has no other behaviour.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.meltenex.policy.R;

public class WalletFragment extends Fragment {

    public WalletFragment() {
        super(R.layout.fragment_wallet);
    }
}
