/*
 * Holds the permission name string used for cloud-to-device messages, as a nested constant.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "pritevo.gyan.niketan.group.of.schools.patna.bihar.permission.C2D_MESSAGE";
    }
}
