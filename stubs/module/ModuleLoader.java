// Stand-in for Play services' DynamiteModule.VersionPolicy.SelectionResult (a type that library code copied into the app names).
package module;

public class ModuleLoader {
}
