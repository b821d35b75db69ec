// Stand-in for FML net.neoforged.fml.IExtensionPoint (marker for ModContainer extension points).
package net.neoforged.fml;

public interface IExtensionPoint {
}
