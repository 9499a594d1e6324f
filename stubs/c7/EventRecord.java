// Stand-in for a Play services location type that library code copied into the app names.
package c7;

public class EventRecord {
}
