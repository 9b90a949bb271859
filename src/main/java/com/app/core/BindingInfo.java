/*
 * Empty public class that only carries the data binding library's BindingBuildInfo annotation.
 */
package com.app.core;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class BindingInfo {}
