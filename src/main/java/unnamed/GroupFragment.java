/*
 * Inflates fragment_group through the layout-id constructor and has no other behaviour.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.meltenex.policy.R;

public class GroupFragment extends Fragment {

    public GroupFragment() {
        super(R.layout.fragment_group);
    }
}
