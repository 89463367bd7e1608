/*
 * Ordered list of hosts to probe, each with a display name and an address, assembled through a
 * Builder.
 */
package com.lanbefen.hypertrace;

import java.util.ArrayList;
import java.util.List;

public class HostList {
	public static class Entry {
		String name;
		String address;
		/**
		 * With one argument the name doubles as the address.
		 */
		public Entry(String name) {
			this.name = name;
			this.address = name;
		}
		public Entry(String name, String address) {
			this.name = name;
			this.address = address;
		}
		public String getName() {
			return name;
		}
		public String getAddress() {
			return address;
		}
	}
	public static class Builder {
		private List<Entry> entries = new ArrayList<Entry>();

		public Builder addHost(String host) {
			entries.add(new Entry(host));
			return this;
		}
		public Builder addHostWithAddress(String hostname, String address) {
			entries.add(new Entry(hostname, address));
			return this;
		}
		public HostList build() {
			// The built list shares the builder's entry list, so hosts added to the builder
			// afterwards also appear in it.
			return new HostList(entries);
		}
	}
	private List<Entry> entries;
	private HostList(List<Entry> entries) {
		this.entries = entries;
	}
	public int getCount() {
		return entries.size();
	}
	public Entry getEntry(int index) {
		// An out-of-range index throws from the underlying list.
		return entries.get(index);
	}
	public String getName(int index) {
		return getEntry(index).getName();
	}
}
