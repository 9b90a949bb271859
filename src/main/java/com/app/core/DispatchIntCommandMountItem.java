/*
 * Mount item that carries an integer-identified view command for one surface and, when run, hands
 * the id, argument and optional argument array to the Fabric MountingManager.
 */
package com.app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.fabric.mounting.MountingManager;

public class DispatchIntCommandMountItem extends CountingMountItem
{
	private final int surfaceId;
	private final int commandId;
	private final int commandArg;

	@Nullable
	private final ReadableArray commandArgs;

	public DispatchIntCommandMountItem(
		int surfaceId,
		int commandId,
		int commandArg,
		@Nullable ReadableArray commandArgs
	)
	{
		this.surfaceId = surfaceId;
		this.commandId = commandId;
		this.commandArg = commandArg;
		this.commandArgs = commandArgs;
	}

	@Override
	public void execute(@NonNull MountingManager mountingManager)
	{
		mountingManager.receiveCommand(surfaceId, commandId, commandArg, commandArgs);
	}

	@Override
	public int getSurfaceId()
	{
		return surfaceId;
	}

	@Override
	public String toString()
	{
		// Shows only the command id and argument; surfaceId and commandArgs are left out.
		return "DispatchIntCommandMountItem [" + commandId + "] " + commandArg;
	}
}
