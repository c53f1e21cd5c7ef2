// Stand-in for com.baidu.mapapi.map.MyLocationData of the Baidu map SDK.
package com.baidu.mapapi.map;

/**
 * The user's own position shown on the map's location layer, made with MyLocationData.Builder.
 */
public class MyLocationData {
	public final double latitude;
	public final double longitude;
	/** Radius of the position's accuracy, in metres. */
	public final float accuracy;
	/** Heading in degrees, clockwise from north. */
	public final float direction;

	MyLocationData(Builder builder) {
		this.latitude = builder.latitude;
		this.longitude = builder.longitude;
		this.accuracy = builder.accuracy;
		this.direction = builder.direction;
	}

	public static class Builder {
		private double latitude;
		private double longitude;
		private float accuracy;
		private float direction;

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
