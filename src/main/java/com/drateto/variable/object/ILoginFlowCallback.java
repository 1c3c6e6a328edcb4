package com.drateto.variable.object;

/**
 * The caller of IVariableFunction.doDratetoLogin, handed to the login flow that runs for it.
 */
public interface ILoginFlowCallback
{
}
