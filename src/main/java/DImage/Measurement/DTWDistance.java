package DImage.Measurement;

// only declared or created, never called
public class DTWDistance {
}
