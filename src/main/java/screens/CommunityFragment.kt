package screens

import androidx.fragment.app.Fragment
import com.peldania.shot.R

/** Community: the code has nothing to show here yet, so the page says so. */
class CommunityFragment : Fragment(R.layout.fragment_community)
