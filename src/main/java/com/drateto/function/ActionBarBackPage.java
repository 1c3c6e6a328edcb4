package com.drateto.function;

import com.drateto.variable.object.IVariableFunction;
import com.drateto.widget.DratetoActionBarButton;

public class ActionBarBackPage extends BaseFunction {

  @Override
  protected void initActionBarBack() {
    backButton = (DratetoActionBarButton) rootView.findViewById(ViewIds.actionbar_left);
    backButton.setText(LanguageProperties.getProperty("BACK", ""));
    ((IVariableFunction) host).setActionbarBack(backButton);
  }
}
