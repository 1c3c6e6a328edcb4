/*
 * Sets up the action bar's back button by finding it in the root view, labelling it with the
 * localized BACK text (empty if missing) and registering it with the host.
 */
package com.drateto.function;

import com.drateto.variable.object.IVariableFunction;
import com.drateto.widget.DratetoActionBarButton;

public class ActionBarBackPage extends BaseFunction {

  @Override
  protected void initActionBarBack() {
    backButton = (DratetoActionBarButton) rootView.findViewById(ViewIds.actionbar_left);
    backButton.setText(languageProperties.getProperty("BACK", ""));
    ((IVariableFunction) host).setActionbarBack(backButton);
  }
}
