/*
 * An empty subclass of BaseFragment2 with no fields or behavior of its own.
 */
package com.drateto.function;

public class PlaceholderFragment extends BaseFragment2 {

}
