package quirk;

/** A device quirk (library internal). */
public class DeviceQuirk {
}
