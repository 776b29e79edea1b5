package DImage.Measurement;

// only declared or created by first-commit code, never called
public class SkeletonMeas {
}
