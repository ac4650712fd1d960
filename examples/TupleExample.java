import com.quarivio.mytools.lang.NamedTuple;
import com.quarivio.mytools.lang.Tuple;

/**
 * Parses tuple text (the first argument) and reads a NamedTuple by name.
 */
public class TupleExample {

	public static void main(String[] args) throws Exception {
		Tuple t = Tuple.fromString(args.length > 0 ? args[0] : "(1,\"ab\",[2,3],(4.5,6))");
		System.out.println(t);
		System.out.println(t.length());
		System.out.println(t.getType());
		Tuple point = new NamedTuple("Point", "x,y").build(3, 4);
		System.out.println("x = " + point.get("x"));
	}

}
