/*
 * Enumerates two states, MANAGED and UNMANAGED, with no data or behavior.
 */
package tw.com.telvitro;

enum ManagedState {
	MANAGED,
	UNMANAGED
}
