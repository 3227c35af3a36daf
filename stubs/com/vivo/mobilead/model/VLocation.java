/* Stand-in for the vivo ad SDK class VLocation, for local builds and tests. */
package com.vivo.mobilead.model;

public class VLocation {
}
