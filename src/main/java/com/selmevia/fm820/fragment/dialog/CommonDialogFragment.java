/*
 * Dialog fragment with no members of its own; it inherits BaseDialogFragment's style and checks.
 */
package com.selmevia.fm820.fragment.dialog;

public class CommonDialogFragment extends BaseDialogFragment
{

}
