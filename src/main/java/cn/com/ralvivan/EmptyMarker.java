/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package cn.com.ralvivan;

public interface EmptyMarker {
}
