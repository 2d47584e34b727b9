/*
 * Inflates fragment_mytask through the layout-id constructor and has no other behaviour.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.meltenex.policy.R;

public class MyTaskFragment extends Fragment {

    public MyTaskFragment() {
        super(R.layout.fragment_mytask);
    }
}
