package com.drateto.securities.model;

/**
 * Where an account sub page forwards the user (SubPageDialog.PageActionListener.onForward). The
 * account pages act on no forward, so the id carries nothing they read.
 */
public final class ForwardId {
}
