package com.honeywell.flowbalancer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import shell.Shell;

/** Builds VAV boxes, the balancer and request structs from the shell, as a user would. */
public final class VavBoxes {
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final Shell shell = new Shell(new PrintStream(out, true));

	/** A box "name" with the given template (Bacnet or Lon), a balancer and a request "name"Req for it. */
	public VavBoxes box(String name, String template) {
		run("add /Drivers " + name + " devices:VavBox",
			"add /Drivers/" + name + " ComFBTemplate airFlowBalancer:" + template + "VAVSingleDuctActionsTemplate",
			"add /Drivers " + name + "Balancer airFlowBalancer:WsVavBalancer",
			"add /Drivers/" + name + "Balancer req airFlowBalancer:WsVavDevice",
			"set /Drivers/" + name + "Balancer/req deviceSlotPath slot:/Drivers/" + name);
		return this;
	}

	public String run(String... lines) {
		out.reset();
		for (String l : lines) {
			shell.execute(l);
		}
		return out.toString();
	}
}
